/*
 * Builds one page-view tracking hit. The constructor checks and normalises the path, and
 * buildRequest adds it URL-encoded as utmp to the superclass parameters, plus utmdt when a title
 * is set.
 */
package unnamed;

public final class AnalyticsPageView extends TrackerRequest
{
    
    private String pagePath;

    private String pageTitle;
    
    public AnalyticsPageView(String path)
    {
        this(null, path);
    }

    private AnalyticsPageView(String title, String path)
    {
        if (StringUtils.isEmpty(path))
            throw new IllegalArgumentException("URI must not be empty.");
        
        pageTitle = null;
        
        // A missing leading slash is added, so "home" is sent as "/home".
        pagePath = (!path.startsWith("/") ? "/" + path : path);
    }
    
    final RequestParams buildRequest()
    {
        RequestParams requestParams = super.buildRequest();
        
        requestParams.put ("utmp", RecordStorage.urlEncode(pagePath));
        
        if(!StringUtils.isEmpty(pageTitle))
            requestParams.put ("utmdt", RecordStorage.urlEncode(pageTitle));
        
        return requestParams;
    }
}
