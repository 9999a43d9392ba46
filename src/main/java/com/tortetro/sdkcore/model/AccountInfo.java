/*
 * Plain mutable holder for an account name, a session token and a remember-login flag.
 */
package com.tortetro.sdkcore.model;

public final class AccountInfo {
  public String accountName;
  public String sessionToken;
  public boolean rememberLogin;
}
