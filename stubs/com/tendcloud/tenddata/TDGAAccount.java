// Stand-in for the analytics service's account: keeps the account id.
package com.tendcloud.tenddata;

public class TDGAAccount {

    private static TDGAAccount account;
    private String accountId;

    public static TDGAAccount setAccount(String accountId) {
        account = new TDGAAccount();
        account.accountId = accountId;
        return account;
    }
}
