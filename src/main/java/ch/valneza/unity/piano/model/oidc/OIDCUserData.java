/*
 * Holds three id-token claims and exposes them through getters. Only Gson deserialization sets the
 * fields, because the class has no constructor or setter that does.
 */
package ch.valneza.unity.piano.model.oidc;

import com.google.gson.annotations.SerializedName;

/**
 * Claims of the decoded OIDC id token.
 */
public class OIDCUserData {

    @SerializedName("c1_user_id")
    private String c1UserId;

    @SerializedName("email")
    private String email;

    @SerializedName("email_verified")
    private Boolean emailVerified;

    public String getC1UserId() {
        return c1UserId;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The value is a boxed Boolean, so it is null when the claim is absent.
     */
    public Boolean getEmailVerified() {
        return emailVerified;
    }

    @Override
    public String toString() {
        // The email is included in this string.
        return "OIDCUserData(c1UserId=" + c1UserId + ", email=" + email + ", emailVerified=" + emailVerified + ")";
    }
}
