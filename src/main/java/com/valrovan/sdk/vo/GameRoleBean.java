/*
 * The game's role details, held as plain private fields behind one getter and one setter each. The
 * platform's setRoleData receives it. The default platform ignores it, and channels may forward
 * it.
 */
package com.valrovan.sdk.vo;

/**
 * Description: the game's role data, handed to setRoleData
 *
 */

public class GameRoleBean {
    /**
     * Every field is a String, level, balance and vip included, so no numbers are parsed or
     * checked. Each field stays null until its setter is called.
     */
    private String server_id;
    private String server_name;
    private String roleid;
    private String rolename;
    private String level;
    private String balance;
    private String partyname;
    private String sword;
    private String vip;
    private String type;

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public String getSword() {
        return sword;
    }

    public void setSword(String sword) {
        this.sword = sword;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
