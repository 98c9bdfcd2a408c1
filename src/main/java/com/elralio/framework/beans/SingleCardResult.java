/*
 * Response wrapper extending KsfcBaseResult whose datas field carries a single CarNumResult.CarNum
 * record.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

public class SingleCardResult extends KsfcBaseResult {
    private CarNumResult.CarNum datas;

    public CarNumResult.CarNum getDatas() {
        return datas;
    }

    public void setDatas(CarNumResult.CarNum datas) {
        this.datas = datas;
    }
}
