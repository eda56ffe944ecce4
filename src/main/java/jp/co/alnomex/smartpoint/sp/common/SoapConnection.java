/*
 * Performs the same SOAP 1.1 exchange as SoapClient, but for one method and argument array fixed
 * at construction. getConnection asks GetParamsNameList for the method's ordered parameter names
 * and pairs them by index with the stored arguments. It then hands both to requestResult, which
 * posts the call and returns the reply body. Unlike SoapClient, failures propagate to the caller
 * instead of becoming null.
 */
package jp.co.alnomex.smartpoint.sp.common;

import android.content.Context;

import com.welravex.POPS.R;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SoapConnection {
	private Context context = null;
	private SoapObject result = null;
	private String method = null;
	private Object[] parameter = null;

	public SoapConnection(Context mContext, String mMethodName,
			Object[] parameter) {
		this.context = mContext;
		this.method = mMethodName;
		this.parameter = parameter;
	}

	public SoapObject getConnection() throws IOException,
			XmlPullParserException, KeyManagementException,
			NoSuchAlgorithmException {
		// メソッドのパラメータ名リストを取得し、値を順番に対応させる
		ArrayList<Object> paramvalue = null;
		GetParamsNameList gtp = new GetParamsNameList();
		ArrayList<String> paramname = gtp.GetParamsNameListInfo(method);
		// parameter must hold at least as many entries as there are names, or this loop throws
		// ArrayIndexOutOfBoundsException; extra entries are ignored. A null name list leaves
		// paramvalue null, so the request carries no parameters.
		if (paramname != null) {
			paramvalue = new ArrayList<Object>();
			for (int i = 0; i < paramname.size(); i++)
				paramvalue.add(parameter[i]);
		}
		result = requestResult(method, paramname, paramvalue);
		return result;
	}

	public SoapObject requestResult(String method, ArrayList<String> paramname,
			ArrayList<Object> paramvalue) throws IOException,
			XmlPullParserException, KeyManagementException,
			NoSuchAlgorithmException {
		// 名前空間URI・URLを設定
		String NAMESPACE = context.getResources().getString(
				R.string.soap_namespace);
		// Namespace and endpoint are re-read from resources on every call rather than cached.
		String URI = context.getResources().getString(R.string.wsdl_uri);
		// 関数名を設定
		SoapObject request = new SoapObject(NAMESPACE, method);
		// パラメータ　配列設定
		if (paramname != null && (paramvalue != null)) {
			for (int i = 0; i < paramname.size(); i++) {
				request.addProperty(paramname.get(i), paramvalue.get(i));
			}
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		// The timeout is REQUEST_TIMEOUT, 30000 ms, which is 30 seconds.
		HttpTransportSE ht = new HttpTransportSE(URI, ConstantDef.REQUEST_TIMEOUT);

		// The action is the namespace and method joined with no separator added.
		ht.call(NAMESPACE + method, envelope);
		ht.getServiceConnection().disconnect();

		return (SoapObject) envelope.getResponse();
	}
}
