/*
 * Response wrapper extending KsfcBaseResult whose datas field carries a single
 * BankCardListResult.BankCard instead of a list.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

public class BankCardResult extends KsfcBaseResult {
    private BankCardListResult.BankCard datas;

    public BankCardListResult.BankCard getDatas() {
        return datas;
    }

    public void setDatas(BankCardListResult.BankCard datas) {
        this.datas = datas;
    }
}
