/*
 * Mutable identity record holding a name, a card number, one picture string and the card's begin
 * and end dates.
 */
package com.weltetia.mobile.bean;

/**
 * 实名信息
 */
public class IdCard {

    private String userName;

    private String cardId;

    private String cardPicOne;

    /**
     * Boxed Long, so an unset date stays null. Unlike Car's date setters, these setters accept
     * null, so a date can be cleared again.
     */
    private Long cardBeginDate;

    private Long cardEndDate;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardPicOne() {
        return cardPicOne;
    }

    public void setCardPicOne(String cardPicOne) {
        this.cardPicOne = cardPicOne;
    }

    public Long getCardBeginDate() {
        return cardBeginDate;
    }

    public void setCardBeginDate(Long cardBeginDate) {
        this.cardBeginDate = cardBeginDate;
    }

    public Long getCardEndDate() {
        return cardEndDate;
    }

    public void setCardEndDate(Long cardEndDate) {
        this.cardEndDate = cardEndDate;
    }
}
