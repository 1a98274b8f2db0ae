/*
 * Writes and reads the JSON list of deleted articles, shaped as a DeletedArticleList array of
 * objects holding ArticleID, ArticleDate and ModifiedTime. addDeletedArticleListData parses an
 * existing list and appends its entries to the caller's article list as bare ArticleModels. It
 * then re-serializes the combined list.
 */
package kr.co.mz.sevendays.dropbox;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.util.StringUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeletedArticleSyncParser {

	// single tone
	static DeletedArticleSyncParser self;
	
	/**
	 * 지우라고 명령한 파일 정보를 객체화 한뒤에 구조화된 데이타(json) 형식의 데이타로 변경한다.
	 * @param source : 지울라고 명령한 파일 정보가 담긴 객체.
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static String makeDeleteListData(ArrayList<ArticleModel> source){
		// Stays null when source is null or empty, so callers receive null rather than a document
		// holding an empty array.
		String strReturn = null;
		
		if(source != null){
			if(source.size() > 0){
				JSONArray ja = new JSONArray();
				for(ArticleModel a : source){
					
					Map m = new HashMap();
					m.put("ArticleID", a.getSource().getId());
					m.put("ArticleDate", a.getSource().getDate());
					m.put("ModifiedTime", a.getSource().getModifiedTime());
					if(m != null){
						JSONObject jo = new JSONObject(m);
						ja.put(jo);
					}
				}
				
				JSONObject outerJo = new JSONObject();
				try {
					outerJo.put("DeletedArticleList", ja);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				strReturn = outerJo.toString();
			}
		}
		
		return strReturn;
	}
	
	/**
	 * 구조화된 지우라고 명령한 데이타를 파싱함.
	 * @param parsingData
	 * @return
	 */
	public static ArrayList<DeletedArticleModel> parseDeleteListData(String parsingData){
		ArrayList<DeletedArticleModel> result = null;
		
		// Null or empty input returns null. Otherwise a list is returned; if parsing throws
		// partway, it holds only the entries read before the error.
		if(StringUtility.IsNullOrEmpty(parsingData)){
			
		}else{
			result = new ArrayList<>();
			try {
				JSONObject outJso = new JSONObject(parsingData);
				JSONArray ja = outJso.getJSONArray("DeletedArticleList");
				
				for(int index = 0; index < ja.length(); index++){
					DeletedArticleModel deleteArticle = new DeletedArticleModel();
					JSONObject jo = ja.getJSONObject(index);
					deleteArticle.setArticleID(jo.getString("ArticleID"));
					deleteArticle.setArticleDate(jo.getString("ArticleDate"));
					deleteArticle.setModifiedTime(jo.getString("ModifiedTime"));
					
					if(deleteArticle != null){
						result.add(deleteArticle);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	
	/**
	 * Mutates source by appending one ArticleModel per parsed entry, carrying only id, date and
	 * modified time, with no id comparison. For example, 2 parsed entries plus 1 source article
	 * give a 3-entry result. If entries exist but source is null or empty, parsingData comes back
	 * unchanged.
	 */
	public static String addDeletedArticleListData(Context mContext, String parsingData, ArrayList<ArticleModel> source){
		ArrayList<DeletedArticleModel> result = parseDeleteListData(parsingData);
		String json = parsingData;
		
		if(result != null && result.size() > 0){
			if(source != null && source.size() > 0){
				for(DeletedArticleModel d : result){
					
					SqliteArticleV6 dbData = new SqliteArticleV6();
					dbData.setId(d.getArticleID());
					dbData.setDate(d.getArticleDate());
					dbData.setModifiedTime(d.getModifiedTime());
					ArticleModel s = new ArticleModel(mContext, dbData);
					source.add(s);
				}
				
				json = makeDeleteListData(source);
			}
		}else{
			// With no parsed entries, the result depends only on source, and is null when source
			// is empty.
			json = makeDeleteListData(source);
		}
		
		return json;
	}
}
