/*
 * Returns the two token strings from sign-up or login as received. Both are null until set, and
 * the class does not say which one a request must send.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

/**
 * The result of sign-up and login.
 */
public class RegSuccessBean {
    private String token;
    private String access_token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
