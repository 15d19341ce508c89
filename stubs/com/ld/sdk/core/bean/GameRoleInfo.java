/*
 * Stand-in for the LD emulator SDK (the channel's sign-in and billing service), not the real SDK:
 * only the types and members that LeidianPlatform calls.
 */
package com.ld.sdk.core.bean;

public class GameRoleInfo {
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleType;
    public String level;
    public String money;
    public String partyName;
    public int powerNum;
    public int vipLevel;
}
