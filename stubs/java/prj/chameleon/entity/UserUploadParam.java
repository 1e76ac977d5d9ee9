// Stand-in for the chameleon channel framework's role report; the game fills it.
package prj.chameleon.entity;

public class UserUploadParam {
    /** 1 enter game, 2 create role, 3 level up. */
    public int actionType;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String serverName;
    public long roleCreateTime;
    public long roleUpdateTime;

    public int getActionType() { return actionType; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public String getRoleLevel() { return roleLevel; }
    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
    public long getRoleCreateTime() { return roleCreateTime; }
    public long getRoleUpdateTime() { return roleUpdateTime; }
}
