package com.calrero.swift.httpclient.inters;

import com.calrero.swift.httpclient.inters.impl.RequestMethod;
import com.calrero.swift.util.MultipartEntity;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Send operations shared by client implementations; results are delivered through the
 * implementation's callback.
 */
public interface HttpInterface {
    /**
     * 发送网络请求
     * 
     * @param url
     * @param param
     */
    public void httpRequest(String url, HttpClientParam param);

    /**
     * @param url
     * @param param
     * @param method 默认是RequestMethod.METHOD_POST
     * @param cacheTime 默认是-1
     */
    public void httpRequest(String url, HttpClientParam param, RequestMethod method, long cacheTime);

    /**
     * @param url
     * @param param
     * @param method 默认是RequestMethod.METHOD_POST
     * @param cacheTime 默认是-1
     * @param classz 返回对象的类型 ，如果是String的时候，返回的是String类型的json
     */
    public void httpRequest(String url, HttpClientParam param, RequestMethod method, long cacheTime,
            Class classz);

    /**
     * 用于自定义发送网络请求
     * 
     * @param url
     * @param param 请求参数
     * @param fs 文件信息
     * @param strs 表单中的其他值 如有相同的key值，会被覆盖
     * @param classz 返回的结果是什么对象
     * @param delImgs 删除的图片链接
     * @param entity 自定义文件信息
     */
    public void httpRequest(String url, HttpClientParam param, Map<String, File> fs,
            Map<String, String> strs, Class classz, boolean isguzip, List<String> delImgs,
            MultipartEntity... entity);

    /**
     * 用于自定义发送网络请求
     * 
     * @param url
     * @param param 请求参数
     * @param fs 文件信息
     * @param strs 表单中的其他值 如有相同的key值，会被覆盖
     * @param classz 返回的结果是什么对象
     * @param entity 自定义文件信息
     */
    public void httpRequest(String url, HttpClientParam param, Map<String, File> fs,
            Map<String, String> strs, Class classz, MultipartEntity... entity);

    /**
     * 用于自定义发送网络请求
     * 
     * @param url
     * @param param 请求参数
     * @param fs 文件信息
     * @param strs 表单中的其他值 如有相同的key值，会被覆盖
     * @param entity 自定义文件信息
     */
    public void httpRequest(String url, HttpClientParam param, Map<String, File> fs,
            Map<String, String> strs, MultipartEntity... entity);

    /**
     * 上传图片
     * 
     * @param url
     * @param param 请求参数
     * @param imgpaths 图片路径
     * @param isdelfile
     */
    public void httpRequest(String url, HttpClientParam param, String[] imgpaths, boolean isdelfile);

    /**
     * 用于httpclient实现下的实际请求处理
     * 
     * @param url
     * @param param
     * @param classz
     */
    public void httpRequest(String url, HttpClientParam param, Class classz);

}
