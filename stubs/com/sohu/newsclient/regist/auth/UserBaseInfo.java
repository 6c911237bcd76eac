// Stand-in for the Sohu news sign-in library: the signed-in user (never produced here: sign-in is absent).
package com.sohu.newsclient.regist.auth;

import java.io.Serializable;

public class UserBaseInfo implements Serializable {
}
