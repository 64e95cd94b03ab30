/*
 * Wraps a list of TopMessage entries as one serializable group.
 */
package com.pelridor.xchat_core.home.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * <p>
 * 描述:首页->消息
 **/
@Data
public class VMTopMessage implements Serializable {
    private List<TopMessage> topMessageList;
}
