/*
 * Generic parser that deserializes the whole response body into the class given to the constructor
 * and exposes the result as data. The fetchUsers method sends ApiRequests.deleteCar() with a new
 * User parser.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;

public class ObjectParser<T> extends BaseParser {

    public T data;
    /**
     * Target type for parseData, fixed at construction.
     */
    Class<T> beanClass;

    public ObjectParser(Class<T> tClass) {
        beanClass = tClass;
    }

    @Override
    protected void parseData(String s) {
        // The whole body is mapped, not just "dataInfo", so the target class must match the
        // top-level fields.
        data = JsonUtil.parseObject(s, beanClass);
    }

    public void fetchUsers(String[] ids) {
        ApiRequests.deleteCar().parser(new ObjectParser(User.class))
                .execute(new ModelCallback<ObjectParser<User>>() {
            @Override
            protected void onSuccess(ObjectParser<User> parser) {
                if (parser.isSuccess()) {
                    User user = parser.data;
                    if (user != null) {
                    }
                } else {
                    int resultCode = parser.code;
                }
            }

            @Override
            protected void onError() {

            }
        });
    }
}
