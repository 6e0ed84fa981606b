/*
 * Plain data holder for one movie entry: int movieType and programeid plus promImgUrl and title
 * strings, each read and written through a plain getter and setter. The ints read 0 and the
 * strings null until set.
 */
package com.tortalia.shafamovie.networkapi.comfort.response;

public class IndexMovieBean {
    
    private int movieType;
    private int programeid;
    
    private String promImgUrl;
    private String title;
    
    public int getMovieType() {
        return movieType;
    }
    
    public int getProgrameid() {
        return programeid;
    }
    
    public String getPromImgUrl() {
        return promImgUrl;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setMovieType(int movieType) {
        this.movieType = movieType;
    }
    
    public void setProgrameid(int programeid) {
        this.programeid = programeid;
    }
    
    public void setPromImgUrl(String promImgUrl) {
        this.promImgUrl = promImgUrl;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
}
