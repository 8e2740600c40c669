/*
 * An EaseUser subtype that only forwards the username to its parent constructor.
 */
package com.cyvaza.merchant.hx;

import com.easemob.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username);
    }

}
