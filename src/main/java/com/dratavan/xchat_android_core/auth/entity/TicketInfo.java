package com.dratavan.xchat_android_core.auth.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * The tickets that /oauth/ticket issues; the first one signs the requests.
 */
@Data
public class TicketInfo implements Serializable {
    private List<Ticket> tickets;

    @Data
    public static class Ticket implements Serializable {
        private String ticket;
    }
}
