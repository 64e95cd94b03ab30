/*
 * Groups one hunt's outcome: the luckyDog hunter, a list of rewards, a ranking list of hunters,
 * and the monster's data. Equality and hashing use only the first three. They delegate to
 * MonsterHunter, MonsterHuntingReward and List equality, which compares elements pairwise in
 * order.
 */
package com.dratavan.xchat_android_core.monsterhunting.bean;

import java.util.List;

public class MonsterHuntingResult {
    private MonsterHunter luckyDog;
    private List<MonsterHuntingReward> awards;
    private List<MonsterHunter> ranking;
    private MonsterProtocol.DataBean monster;

    public MonsterHuntingResult() {
    }

    /**
     * Does not take a monster; that field stays null until setMonster is called.
     */
    public MonsterHuntingResult(MonsterHunter luckyDog, List<MonsterHuntingReward> awards, List<MonsterHunter> ranking) {
        this.luckyDog = luckyDog;
        this.awards = awards;
        this.ranking = ranking;
    }

    public MonsterHunter getLuckyDog() {
        return luckyDog;
    }

    public void setLuckyDog(MonsterHunter luckyDog) {
        this.luckyDog = luckyDog;
    }

    public List<MonsterHuntingReward> getAwards() {
        return awards;
    }

    public void setAwards(List<MonsterHuntingReward> awards) {
        this.awards = awards;
    }

    public List<MonsterHunter> getRanking() {
        return ranking;
    }

    public void setRanking(List<MonsterHunter> ranking) {
        this.ranking = ranking;
    }

    public MonsterProtocol.DataBean getMonster() {
        return monster;
    }

    public void setMonster(MonsterProtocol.DataBean monster) {
        this.monster = monster;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof MonsterHuntingResult) {
            MonsterHuntingResult result = (MonsterHuntingResult) o;
            // Null-safe delegation to MonsterHunter.equals, which compares all five hunter fields.
            if (getLuckyDog() != null ? !getLuckyDog().equals(result.getLuckyDog()) : result.getLuckyDog() != null)
                return false;
            if (getAwards() != null ? !getAwards().equals(result.getAwards()) : result.getAwards() != null)
                return false;
            // The lists must hold equal elements in the same order, so the same rewards in a
            // different order make two results unequal. monster is never compared.
            return getRanking() != null ? getRanking().equals(result.getRanking()) : result.getRanking() == null;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so results that differ only in monster share a
        // hash. List.hashCode folds in each element's own field-based hash.
        int result = getLuckyDog() != null ? getLuckyDog().hashCode() : 0;
        result = 31 * result + (getAwards() != null ? getAwards().hashCode() : 0);
        result = 31 * result + (getRanking() != null ? getRanking().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Unlike equals, this also prints monster, using that object's own toString.
        return "MonsterHuntingResult{" +
                "luckyDog=" + luckyDog +
                ", awards=" + awards +
                ", ranking=" + ranking +
                ", monster=" + monster +
                '}';
    }
}
