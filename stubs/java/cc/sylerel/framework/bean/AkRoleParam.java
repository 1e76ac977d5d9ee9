// Stand-in for the SDK's role report (the SDK service is not rebuilt here).
package cc.sylerel.framework.bean;

public class AkRoleParam {
    public String roleId, roleName, serverId, serverName, roleLevel, roleCreateTime, roleLevelTime;

    public void setRoleId(String v) { roleId = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setServerId(String v) { serverId = v; }
    public void setServerName(String v) { serverName = v; }
    public void setRoleLevel(String v) { roleLevel = v; }
    public void setRoleCreateTime(String v) { roleCreateTime = v; }
    public void setRoleLevelTime(String v) { roleLevelTime = v; }
}
