/*
 * Decodes enterprise API responses for Retrofit. The body is read whole as text, reshaped to the
 * ENTResponse layout if it uses the r/d layout, then split on its boolean result key. On success
 * Gson decodes the full text into the requested type; on failure an ENTResponse with msg and an
 * offset errno is built instead.
 */
package com.sina.mail.model.dao.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.sina.mail.model.dvo.gson.ENTResponse;
import com.sina.mail.model.dvo.gson.FreeMailResponse;

import retrofit2.Converter;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ENTResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private TypeAdapter<T> adapter;
    private Type mType;


    public ENTResponseConverter(Gson gson, TypeAdapter<T> adapter,Type type) {
        this.gson = gson;
        this.adapter = adapter;
        this.mType=type;
    }
    /**
     * Rewrites an r/d body as ENTResponse JSON: result is true only when r is 0, errno copies r,
     * data copies d and msg copies getErrorMsg(). On any exception the text is returned unchanged.
     */
    private String checkAndParseFreeResp(String jsonStr){
        try {
            if(jsonStr.contains("\"r\":") && jsonStr.contains("\"d\":")){

                Gson gson=new Gson();
                FreeMailResponse<Object> freeMailResp=
                        gson.fromJson(jsonStr,new TypeToken<FreeMailResponse<Object>>(){}.getType());

                ENTResponse<Object> entResponse= new ENTResponse<>();
                entResponse.setResult(freeMailResp.getR()==0);
                entResponse.setData(freeMailResp.getD());
                entResponse.setErrno(freeMailResp.getR());
                entResponse.setMsg(freeMailResp.getErrorMsg());

                jsonStr=gson.toJson(entResponse,mType);
            }
        }catch (Exception ignored){
            //转换失败，返回原始json字符串
        }
        return jsonStr;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        T result = null;
        String jsonString = "";
        try{
            jsonString = value.string();
            jsonString = checkAndParseFreeResp(jsonString); //公有云free返回处理在内,在返回此处进行兼容处理

            JSONObject jsonObject = new JSONObject(jsonString);

            boolean isSuc = jsonObject.getBoolean("result");

            if(isSuc){
                result = gson.fromJson(jsonString, mType);
            }else{
                ENTResponse bo = new ENTResponse();
                bo.setMsg(jsonObject.getString("msg")); //返回信息
                // Example: errno 42 from the server becomes 10000042.
                bo.setErrno(jsonObject.getInt("errno") + 10000000); //由10流水号和7位原错误码组成
                bo.setResult(false);
                result = (T) bo;
            }
        }catch (Exception e){
            // A missing key, malformed JSON or a Gson error each surfaces as a RuntimeException
            // that holds only the original message, and the finally block closes the body in every
            // case.
            throw new RuntimeException(e.getMessage()) ;
        }finally {
            value.close();
        }

        return result;
    }
}
