package com.sg.brarevex.datawraper.model;

/**
 * The "data" part of the consent server's answers (Consent, ConsentResponse): the account whose
 * texts the consent dialog shows.
 */
public class Data {

    private Account account;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }
}
