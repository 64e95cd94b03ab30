package com.dratavan.xchat_android_core.statistic;

import java.io.Serializable;

import lombok.Data;

/**
 * The temporary (STS) credentials for writing to the Aliyun log service.
 */
@Data
public class AliyunLogToken implements Serializable {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
}
