/*
 * Decodes one JSON reply: set its text first, then ask for success, result, data or bean.
 */
package com.syvevel.passenger.net;

import com.syvevel.passenger.bean.Result;

public interface ResponseParser<BeanT> {

    void setJsonText(String jsonText);

    void setDecodeData(boolean decode);

    boolean isSuccess();

    Object getData();

    Object getBean();

    Result getResult();

    boolean hasResponse();

}
