package com.jx.xj.callback;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Parses the bare JSON body into T, the type argument the anonymous subclass gives, so List&lt;X&gt;
 * and PageResult&lt;X&gt; work too. A JSON null gives null. For T String the text is returned: a JSON
 * string literal is unwrapped, any other body is returned as it is.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    @SuppressWarnings("unchecked")
    public T convertSuccess(Response response) throws Exception {
        String body = response.body().string();
        Type type = resultType();
        if (type == String.class) {
            String text = body.trim();
            if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
                try {
                    return (T) new Gson().fromJson(text, String.class);
                } catch (JsonSyntaxException e) {
                    return (T) body;
                }
            }
            return (T) body;
        }
        return new Gson().fromJson(body, type);
    }

    /**
     * The type argument of the first parameterized JsonCallback (or DialogCallback) up the class
     * chain, e.g. List&lt;msg_message&gt; for new JsonCallback&lt;List&lt;msg_message&gt;&gt;(){...}.
     */
    private Type resultType() {
        Class<?> cls = getClass();
        while (cls != JsonCallback.class) {
            Type superType = cls.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && JsonCallback.class.isAssignableFrom((Class<?>) ((ParameterizedType) superType).getRawType())) {
                return ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
            cls = cls.getSuperclass();
        }
        return Object.class;
    }
}
