/*
 * The parsed fusion login answer. data is filled only when code is 0, so it is null on failures.
 */
package com.valrovan.sdk.dto;

/**
 * Description: the fusion login answer
 *
 */

public class LoginResponse {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String user_id;
        public String token;
        public int is_new_user;
        public String float_url;

        public int getIs_new_user() {
            return is_new_user;
        }
    }
}
