/*
 * Holds one parsed reply and reads it in several ways: isSuccess tests whether "code" is 1,
 * getResult and getBean map the whole object through Gson, and getData maps the "data" field to
 * beans of the class given at construction. Every read uses the object from the last setJsonText
 * call, so that call must come first. Text that fails to parse leaves the earlier object in place,
 * or null if there was none.
 */
package com.syvevel.passenger.net;

import com.google.gson.Gson;
import com.syvevel.passenger.bean.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser<BeanT> implements ResponseParser{

    private Class<BeanT> beanClass;
    private JSONObject json;
    private boolean decodeData = true;

    public  JsonResponseParser(Class<BeanT> classof) {

        beanClass = classof;
    }

    @Override
    public void setDecodeData(boolean decode) {
        decodeData = decode;
    }

    @Override
    public void setJsonText(String jsonText) {
        try {
            json = new JSONObject(jsonText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSuccess() {
         // optInt gives 0 for a missing or non-numeric code, so such replies count as failures.
         return json.optInt("code")==1 ? true:false;
    }

    @Override
    public Result getResult() {
        System.out.println("dsfxcxccc3");
        Result result = null;
        if(json!=null){
            System.out.println("dsfxcxccc4");
            Gson gson = new Gson();
            try{
                // A shape Gson cannot map still yields a Result, carrying a fixed message instead.
                result=gson.fromJson(json.toString(), Result.class);
            }catch (Exception e){
                result = new Result();
                result.setMsg("Json解析错误");
                e.printStackTrace();
            }

        }else{
            System.out.println("dsfxcxccc5");
            result = new Result();
            result.setMsg("MyParserRules错误");
        }

        return result;
    }

    @Override
    public Object getData() {
        Object result = null;
        // With decoding off, the raw text is returned; a null object gives the text "null".
        if(decodeData == false) {
            result = json+"";
        } else{
            System.out.println("successData1:"+json);
            if (json != null) {
                // Example: "data":[{...},{...}] gives a list of two beans, "data":[] gives an
                // empty list, and "data":{...} gives one bean.
                JSONArray array = json.optJSONArray("data");
                if(array != null){
                    System.out.println("successData2:"+json);
                    if(array.length()>0){
                        List<BeanT> resultList = new ArrayList<BeanT>();
                        for(int i=0;i<array.length();i++){
                            Object subJson = array.opt(i);
                            Gson gson = new Gson();
                            resultList.add(gson.fromJson(subJson.toString(), beanClass));
                        }
                        result = resultList;
                    }else {
                        result = new ArrayList<BeanT>();
                    }
                }else{
                    System.out.println("successData3:"+json);
                    Gson gson = new Gson();
                    // A data field that is missing, null or a plain value yields null.
                    JSONObject obj = json.optJSONObject("data");
                    if(obj!=null){
                        result = gson.fromJson(obj.toString(), beanClass);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public Object getBean() {
        System.out.println("successData1:"+json);
        Object result = null;
        Gson gson = new Gson();
        if(json!=null){
            // Maps the whole reply, code included, onto the bean class.
            result = gson.fromJson(json.toString(), beanClass);
        }
        return result;
    }

    @Override
    public boolean hasResponse() {
        return json != null;
    }
}
