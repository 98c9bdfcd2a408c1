/*
 * Response wrapper extending KsfcBaseResult whose datas field carries one CommonUser record, the
 * same nested type CommonUserResult uses for its list rows.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

public class AddCommonUserResult extends KsfcBaseResult {
    private CommonUserResult.ConmmonUserList.CommonUser datas;

    public CommonUserResult.ConmmonUserList.CommonUser getDatas() {
        return datas;
    }

    public void setDatas(CommonUserResult.ConmmonUserList.CommonUser datas) {
        this.datas = datas;
    }
}
