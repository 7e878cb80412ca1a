/*
 * Decodes r/d responses for Retrofit. The body is read whole and r is read as an int; when r is 0,
 * Gson decodes the full text into the requested type. Otherwise a FreeMailResponse is built with
 * that r and with d as its error message.
 */
package com.sina.mail.model.dao.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.sina.mail.model.dvo.gson.FreeMailResponse;

import retrofit2.Converter;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class SMResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private TypeAdapter<T> adapter;
    private Type mType;

    public SMResponseConverter(Gson gson, TypeAdapter<T> adapter,Type type) {
        this.gson = gson;
        this.adapter = adapter;
        this.mType=type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        T result = null;
        String jsonString = "";
        try{
            jsonString = value.string();

            JSONObject jsonObject = new JSONObject(jsonString);

            int r = jsonObject.getInt("r");

           if(r==0){
                result = gson.fromJson(jsonString, mType);
            }else{
                FreeMailResponse bo = new FreeMailResponse();
                bo.setErrorMsg(jsonObject.getString("d")); //返回信息
                bo.setR(r);
                result = (T) bo;
            }
        }catch (Exception e){
            // Any parse failure becomes a RuntimeException that keeps only the message, and the
            // body is closed either way.
            throw new RuntimeException(e.getMessage()) ;
        }finally {
            value.close();
        }

        return result;
    }
}
