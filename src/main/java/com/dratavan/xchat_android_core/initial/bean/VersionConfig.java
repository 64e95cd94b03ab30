/*
 * Holds a status code and a version update description, with value-based equals, hashCode and
 * toString over both fields and a constant for the checking status.
 */
package com.dratavan.xchat_android_core.initial.bean;

public class VersionConfig {
    /**
     * This equals the status value the field below gives for review, while an unset status keeps
     * the int default 0 and is not this state.
     */
    public static final int STATUS_MARKET_CHECKING = 2;
    /**
     * 正常为0，审核中返回2
     */
    private int status;

    /**
     * 提升版本更新描述
     */
    private String versionDesc;

    protected boolean canEqual(Object other) {
        return other instanceof VersionConfig;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof VersionConfig)) return false;
        final VersionConfig other = (VersionConfig) o;
        if (!other.canEqual(this)) return false;
        if (this.getStatus() != other.getStatus()) return false;
        final Object this$versionDesc = this.getVersionDesc();
        final Object other$versionDesc = other.getVersionDesc();
        if (this$versionDesc == null ? other$versionDesc != null : !this$versionDesc.equals(other$versionDesc))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // The int status is added directly, so status 2 with a null description gives 1 * 59 + 2 =
        // 61, then 61 * 59 + 43 = 3642.
        result = result * PRIME + this.getStatus();
        final Object $versionDesc = this.getVersionDesc();
        result = result * PRIME + ($versionDesc == null ? 43 : $versionDesc.hashCode());
        return result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public String toString() {
        return "VersionConfig(status=" + this.getStatus() + ", versionDesc=" + this.getVersionDesc() + ")";
    }

    public int getStatus() {
        return this.status;
    }

    public String getVersionDesc() {
        return this.versionDesc;
    }
}
