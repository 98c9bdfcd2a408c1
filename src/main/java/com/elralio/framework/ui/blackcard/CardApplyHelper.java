/*
 * Process-wide holder for every answer given across the application screens: level, number, custom
 * name, receiver details, freight and whether this is an upgrade. Screens write the public fields
 * directly; getOrderMoney and getOrderTitle derive the price from them, createOrderInfo builds the
 * confirmation text and ApplySubmitActivity reads them for the order. clear starts a fresh holder.
 */
package com.elralio.framework.ui.blackcard;

import com.elralio.framework.beans.CarNumResult;
import com.elralio.framework.beans.VipLevelListResult;

/*
 * 类描述:黑卡申请单例
 * 
 */
public class CardApplyHelper {

    /**
     * Not final: clear swaps in a new object, so callers must call getInstance each time rather
     * than keep a reference.
     */
    private static CardApplyHelper INSTANCE = new CardApplyHelper();

    /**
     * 会籍类型，普通，高级，。。。
     */
    public VipLevelListResult.VIPLevel level;

    /**
     * 是否定制姓名
     */
    public boolean isCustomName = false;

    /**
     * 卡号
     */
    public CarNumResult.CarNum cardNum;

    /**
     * 设置获取卡号模式，true:随机 false定号
     */
    public boolean isCardNumRandom = true;

    /**
     * 定制姓名
     */
    public String cardName;

    /**
     * 收卡人
     */
    public String receiveName;

    /**
     * 收卡人电话
     */
    public String receivePhone;

    /**
     * 收卡人地址
     */
    public String receiveAddress;

    /**
     * 留言
     */
    public String receiveContent;

    /**
     * 定制姓名价格
     */
    public double customNamePrice;

    /**
     * false:新卡申请  true:老卡升级
     */
    public boolean isUpgrade = false;

    /**
     * 运费
     */
    public double yunfei;

    private CardApplyHelper() {
    }

    public static CardApplyHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Empty string when no number has been chosen.
     */
    public String getCardNum() {
        if (cardNum == null) {
            return "";
        }
        return cardNum.getCardNumber();
    }

    /**
     * Adds the level price, the number price only when a specific number was chosen, and the
     * custom name price only when custom naming is on; e.g. level 1000 with a random number and no
     * custom name gives 1000.
     */
    public double getOrderMoney() {
        double total = 0;
        if (level != null) {
            total += level.getMoney();
        }

        if (!isCardNumRandom && cardNum != null) {
            total += cardNum.getMoney();
        }

        if (isCustomName) {
            total += customNamePrice;
        }

        return total;
    }

    /**
     * 创建供查看详情的订单信息
     * 
     * @return
     */
    public String createOrderInfo() {
        // Five labelled lines; the remark line has no trailing newline.
        StringBuffer sb = new StringBuffer();
        sb.append("订单名称:");
        sb.append(getOrderTitle());
        sb.append("\n");

        sb.append("收卡人:");
        sb.append(receiveName);
        sb.append("\n");

        sb.append("收卡电话:");
        sb.append(receivePhone);
        sb.append("\n");

        sb.append("收卡地址:");
        sb.append(receiveAddress);
        sb.append("\n");

        sb.append("备注:");
        sb.append(receiveContent);
        return sb.toString();
    }

    /**
     * 生成订单名称
     * 标题为: 等级+选号+定制姓名=总价
     * @return
     */
    public String getOrderTitle() {
        // Example: level "Gold" at 1000, random number, no custom name gives
        // "Gold+随机号码+不定制姓名=1000.0"; the sum follows the same rules as getOrderMoney, printed as a
        // double.
        StringBuffer sb = new StringBuffer();

        double total = 0;
        if (level != null) {
            sb.append(level.getName());
            sb.append("+");
            total += level.getMoney();
        }

        if (isCardNumRandom) {
            sb.append("随机号码");
            sb.append("+");
        } else {
            sb.append("选号");
            sb.append("(");
            // With a specific number expected but none set, the title shows empty brackets and
            // adds nothing to the total.
            if (cardNum != null) {
                sb.append(cardNum.getCardNumber());
                total += cardNum.getMoney();
            }
            sb.append(")");
            sb.append("+");
        }

        if (isCustomName) {
            sb.append("定制姓名");
            sb.append("=");
            total += customNamePrice;
        } else {
            sb.append("不定制姓名");
            sb.append("=");
        }

        sb.append(total);
        return sb.toString();
    }

    public void clear() {
        // Affects only later getInstance calls; a reference obtained earlier still points at the
        // old object.
        INSTANCE = new CardApplyHelper();
    }

}
