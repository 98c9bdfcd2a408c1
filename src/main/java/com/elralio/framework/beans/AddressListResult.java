/*
 * Response wrapper extending KsfcBaseResult whose datas field holds a BaseListData of
 * AddressBeanResult.Address entries rather than a single record.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

public class AddressListResult extends KsfcBaseResult {
    private BaseListData<AddressBeanResult.Address> datas;

    public BaseListData<AddressBeanResult.Address> getDatas() {
        return datas;
    }

    public void setDatas(BaseListData<AddressBeanResult.Address> datas) {
        this.datas = datas;
    }
}
