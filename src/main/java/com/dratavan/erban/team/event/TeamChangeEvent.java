package com.dratavan.erban.team.event;

/**
 * Posted on RxBus2 when a group's members changed, so the member lists reload.
 */
public class TeamChangeEvent {
}
