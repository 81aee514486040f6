/*
 * Uploads one image's bytes on its own thread as the raw body of a request to the "upload" path of
 * a configured base url. The reply is read as text and parsed as a JSON object. The parsed object,
 * a success flag and the caller's image position then go to the listener through a Handler. The
 * Handler is bound to the thread that runs the constructor, so that thread needs a Looper and the
 * listener runs there. Call start() so the upload runs off the calling thread.
 */
package im.link.lib.utils.network;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import im.link.lib.utils.network.urls.FranchiserConst;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadImageUtil extends Thread {
	private OutputStream outStream;
	private BufferedReader in;
	/**
	 * The reply's lines are appended here with no line breaks between them.
	 */
	private String result = "";
    private OnUpLoadImgListener mOnUpLoadImgListener;
    /**
     * Stays null on failure, unless an earlier run on this object set it.
     */
    private JSONObject jo;
	/**
	 * 1 after a successful parse, 0 after an I/O or JSON error.
	 */
	private int Success ;
	private byte[] PostData;
    private Context context;
    /**
     * Returned to the listener unchanged so the caller can match the reply to its image.
     */
    private int ImgPos;
    
	//Runnable匿名类，用以通知上传结果
       Runnable runnableUi=new Runnable(){ 
    	     @Override 
    	     public void run() { 
             // With no listener set, the result is dropped.
             if (null != mOnUpLoadImgListener){
                 mOnUpLoadImgListener.OnUpLoadImg(jo,Success,ImgPos);
        	  }
    	     } 
    	
       }; 
     private Handler myHandler;
    /**
     * The Handler is created here, so results are posted to this constructor's thread.
     */
    public UpLoadImageUtil(Context context,byte[] PostData,int ImgPos) {
    	this.context=context;
        this.PostData = PostData;
        this.ImgPos = ImgPos;
        myHandler = new Handler();
    }

    public void setOnUpLoadImgListener(OnUpLoadImgListener mOnUpLoadImgListener){
        this.mOnUpLoadImgListener = mOnUpLoadImgListener;
    }
	@Override
	public void run() {
		//上传
		upLoadImg();
	}

	public void upLoadImg() {

        URL url = null;
        try {
            url = new URL(FranchiserConst.Zimg_url + "upload");
        } catch (MalformedURLException e) {

            e.printStackTrace();
        }
        try {

			
            URLConnection conn = url.openConnection();

            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            
            // Sends the bytes raw under this content type, with no multipart wrapping.
            conn.setRequestProperty("Content-Type", "jpeg");

            // Enabling output makes an HTTP connection send a POST instead of a GET.
            conn.setDoOutput(true);
            conn.setDoInput(true);

            outStream = conn.getOutputStream();


            outStream.write(PostData);

            outStream.flush();
            outStream.close();

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			
			String line = "";
			while ((line = in.readLine()) != null) {
				result += line;
			}
			in.close();

			// Throws JSONException if the reply is not a JSON object, which sends the run to the
			// failure branch.
			jo = new JSONObject(result);
			Success = 1;
			// The listener runs later on the Handler's thread, not on this upload thread.
			myHandler.post(runnableUi);
			Log.v("ssss", result);
		} catch (IOException e) {
			e.printStackTrace();
			Success = 0;
			myHandler.post(runnableUi);
			showMsg("上传错误");
		} catch (JSONException e) {
			e.printStackTrace();
			Success = 0;
			myHandler.post(runnableUi);
			showMsg("上传失败");
		}
       
    }

	public void showMsg(String msg){
	}
    
    /**
     * Gets the parsed reply (null on failure), 1 or 0 for success, and the position given to the
     * constructor.
     */
    public interface OnUpLoadImgListener{ 
    	public void OnUpLoadImg(JSONObject jo,int Success,int ImgPos); 
    }
}
