/*
 * Sends one SOAP 1.1 call to the service whose namespace and endpoint are read once from string
 * resources at construction, and returns the reply body as a SoapObject. request() builds the call
 * from parallel key and value lists and posts it over HttpTransportSE. Any thrown Exception is
 * printed and swallowed, so null means either failure or an empty reply.
 */
package jp.co.alnomex.smartpoint.sp.common;

import android.content.res.Resources;
import android.util.Log;

import com.welravex.POPS.R;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * SOAPクライアントクラス
 *
 */
public class SoapClient {

    /**
     * 名前空間
     */
    private final String NAMESPACE;
    /**
     * WebService　Uri
     */
    private final String WSDL_URI;
    /**
     * ロガー
     */
    private Logger logger = Logger.getLogger(this.getClass());

    /**
     * コンストラクタ
     * @param resources リソース
     */
    public SoapClient(Resources resources) {
        // 名前空間URIを設定
        NAMESPACE = resources.getString(R.string.soap_namespace);
        // URIを設定
        WSDL_URI = resources.getString(R.string.wsdl_uri);
        logger.info("SOAP NAMESPACE==" + NAMESPACE);
        logger.info("SOAP URI==" + WSDL_URI);
    }

    /**
     * リクエストを送信して、結果を取得する
     * @param methodName メソッド名
     * @param key キーリスト
     * @param value 値リスト
     * @return　結果（失敗時はnull）
     */
    public SoapObject request(String methodName, ArrayList<String> key,
            ArrayList<Object> value) {
        SoapObject resultSoap = null;

        try {
            SoapObject request = new SoapObject(NAMESPACE, methodName);

            // The lists are paired by index and key sets the count, so value needs at least as
            // many entries. A shorter value list throws inside the try, and the method then
            // returns null. If either list is null, the call goes out with no parameters.
            if (key != null && (value != null)) {
                for (int i = 0; i < key.size(); i++) {
                    request.addProperty(key.get(i), value.get(i));
                }
            }
            logger.info("request methodName==" + methodName);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);

            // dotNet switches ksoap2 to its .NET-style request encoding, and it has to be set
            // before call serializes the envelope.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            // The timeout is REQUEST_TIMEOUT, 30000 ms, which is 30 seconds.
            HttpTransportSE ht = new HttpTransportSE(WSDL_URI, ConstantDef.REQUEST_TIMEOUT);
            // The SOAP action is the namespace and method name joined with no separator, so any
            // separator has to end the namespace resource itself.
            ht.call(NAMESPACE + methodName, envelope);
            ht.getServiceConnection().disconnect();

            // call has already parsed the reply into the envelope, so the disconnect above loses
            // nothing. A reply that is not a SoapObject throws ClassCastException here and ends as
            // null.
            resultSoap = (SoapObject) envelope.getResponse();

            if (resultSoap == null) {
                Log.d("SOAP", "result==null");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultSoap;
    }

}
