package com.oplus.cloud.account;

/**
 * The signed-in cloud account that legacy sync runs for: its name and its session token.
 */
public class Account {
    public String name;
    public String token;
}
