/*
 * Response wrapper extending KsfcBaseResult whose datas field holds one ProductListResult.Product,
 * reusing the list item type for detail views.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

public class ProductDetailResult extends KsfcBaseResult {
    private ProductListResult.Product datas;

    public ProductListResult.Product getDatas() {
        return datas;
    }

    public void setDatas(ProductListResult.Product datas) {
        this.datas = datas;
    }
}
