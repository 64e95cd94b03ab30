/*
 * Holds a tax rate and a tips text as a mutable value object whose equals, hashCode and toString
 * read both fields through the getters.
 */
package com.dratavan.xchat_android_core.initial.bean;

public class TaxInfo {

    /**
     * 税率
     */
    private double rate;
    /**
     * 提示信息
     */
    private String tips;

    protected boolean canEqual(Object other) {
        return other instanceof TaxInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TaxInfo)) return false;
        final TaxInfo other = (TaxInfo) o;
        if (!other.canEqual(this)) return false;
        // Double.compare makes NaN equal NaN and keeps 0.0 and -0.0 apart, which matches the
        // bit-based hash below.
        if (Double.compare(this.getRate(), other.getRate()) != 0) return false;
        final Object this$tips = this.getTips();
        final Object other$tips = other.getTips();
        if (this$tips == null ? other$tips != null : !this$tips.equals(other$tips))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // For example, rate 0.0 has all-zero bits and adds 0, giving 1 * 59 + 0 = 59; a null tips
        // then gives 59 * 59 + 43 = 3524.
        final long $rate = Double.doubleToLongBits(this.getRate());
        result = result * PRIME + (int) ($rate >>> 32 ^ $rate);
        final Object $tips = this.getTips();
        result = result * PRIME + ($tips == null ? 43 : $tips.hashCode());
        return result;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String toString() {
        return "TaxInfo(rate=" + this.getRate() + ", tips=" + this.getTips() + ")";
    }

    public double getRate() {
        return this.rate;
    }

    public String getTips() {
        return this.tips;
    }
}
