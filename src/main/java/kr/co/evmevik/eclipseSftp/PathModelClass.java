/*
 * Holds a named path entry with local and server path strings, and toString shows only the name,
 * for example "[ dev ]".
 */
package kr.co.evmevik.eclipseSftp;

public class PathModelClass  {
	public String initText = "";
	public String pathNameText = "";
	
	/**
	 * path 정보들
	 */
	public String localPathText = "";
	public String serverPathText = "";
	
	public PathModelClass() {
	}
	
	public PathModelClass(String pathNameText) {
		this.pathNameText = pathNameText;
	}
	
	@Override
	public String toString() {
		return "[ " + pathNameText + " ]";
	}
}
