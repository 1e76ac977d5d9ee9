// Stand-in for the SDK's payment order (a billing service, not rebuilt here).
package cc.sylerel.framework.bean;

public class AkPayParam {
    public String userid, cpBill, productId, productName, productDesc, serverId, serverName,
            roleLevel, roleId, roleName, extension;
    /** In yuan. */
    public int price;

    public void setUserid(String v) { userid = v; }
    public void setCpBill(String v) { cpBill = v; }
    public void setProductId(String v) { productId = v; }
    public void setProductName(String v) { productName = v; }
    public void setProductDesc(String v) { productDesc = v; }
    public void setServerId(String v) { serverId = v; }
    public void setServerName(String v) { serverName = v; }
    public void setRoleLevel(String v) { roleLevel = v; }
    public void setRoleId(String v) { roleId = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setPrice(int v) { price = v; }
    public void setExtension(String v) { extension = v; }
}
