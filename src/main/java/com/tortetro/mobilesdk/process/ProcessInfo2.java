/*
 * Plain holder of one process's display details, filled through its setters; it does no work of
 * its own.
 */
package com.tortetro.mobilesdk.process;

import android.graphics.drawable.Drawable;

/** 
 * Holds information about a running process.
 */
public final class ProcessInfo2
{
    /**
     * Every field starts non-null (empty strings, zero, false) except icon, which stays null until
     * setIcon is called.
     */
    private Drawable icon = null;
    private String name = "";
    private String packageName = "";
    private long memory = 0;
    /**
     * Boxed Boolean, so setSystem(null) is stored as is, and isSystem then returns null instead of
     * false.
     */
    private Boolean system = false;
    private String description = "";
    /**
     * selected, icon and pid have only private getters, so outside code can set them but can read
     * none of them back.
     */
    private Boolean selected = false;
    private int pid = 0;
    
    private Boolean isSelected(){
    	return this.selected;
    }
    
    private void setSelected(Boolean selected){
    	this.selected = selected;
    }
    
    private Drawable getIcon(){
		return this.icon;
    	
    }
	public final void setIcon(Drawable icon){
    	this.icon = icon;
    }
    public final String getName(){
		return this.name;
    	
    }
	public final void setName(String name){
    	this.name = name;
    }
    public final String getPackageName(){
		return this.packageName;
    	
    }
	public final void setPackageName(String packagename){
    	this.packageName = packagename;
    }
    public final long getMemory(){
		return this.memory;
    	
    }
	public final void setMemory(long memory){
    	this.memory = memory;
    }
    public final Boolean isSystem(){
		return this.system;
    	
    }
	public final void setSystem(Boolean system){
    	this.system = system;
    }
    public final String getDescription(){
		return this.description;
    	
    }
	public final void setDescription(String description){
    	this.description = description;
    }
    
    private int getPid(){
		return this.pid;
    	
    }
	public final void setPid(int pid){
    	this.pid = pid;
    }
}
