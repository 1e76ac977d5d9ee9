// Stand-in for the chameleon channel framework's payment order; the game fills it.
package prj.chameleon.entity;

public class PayParam {
    public String orderId;
    public String productID;
    public String productName;
    public String payInfo;
    public String serverId;
    public String roleId;
    public String roleName;
    /** In fen (1/100 yuan). */
    public int realPayMoney;

    public String getOrderId() { return orderId; }
    public String getProductID() { return productID; }
    public String getProductName() { return productName; }
    public String getPayInfo() { return payInfo; }
    public String getServerId() { return serverId; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public int getRealPayMoney() { return realPayMoney; }
}
