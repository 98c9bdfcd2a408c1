/*
 * Response wrapper extending KsfcBaseResult whose datas field carries a single
 * PeopleListResult.Passenger record.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

public class PeopleResult extends KsfcBaseResult {
    private PeopleListResult.Passenger datas;

    public PeopleListResult.Passenger getDatas() {
        return datas;
    }

    public void setDatas(PeopleListResult.Passenger datas) {
        this.datas = datas;
    }
}
