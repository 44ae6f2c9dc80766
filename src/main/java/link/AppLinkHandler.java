package link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalsario.business.common.PageRouter;
import com.jalsario.business.edit.ContainerActivity;

/**
 * Opens an app link while the app is already running, with the same routes HomeActivity applies
 * to a link that started the app:
 * <ul>
 *     <li>{@code /tryproduct?pid&sid}: the brand-series try-on;</li>
 *     <li>{@code /trylook?url}: the look's style file on the live camera;</li>
 *     <li>{@code /skinanalysis}: the skin analysis screen.</li>
 * </ul>
 * A missing query parameter or an unknown path drops the link silently.
 */
public final class AppLinkHandler {

    public void handle(Context context, Uri uri) {
        String path = uri.getPath();
        if (path == null) {
            return;
        }
        switch (path) {
            case "/tryproduct": {
                String pid = uri.getQueryParameter("pid");
                String sid = uri.getQueryParameter("sid");
                if (pid == null || sid == null) {
                    return;
                }
                PageRouter.INSTANCE.openTryProduct(context, pid, sid);
                break;
            }
            case "/trylook": {
                String url = uri.getQueryParameter("url");
                if (url == null) {
                    return;
                }
                PageRouter.INSTANCE.openTryLook(context, url);
                break;
            }
            case "/skinanalysis": {
                Intent intent = new Intent(context, ContainerActivity.class);
                intent.putExtra("MakeupCategory", 3);
                context.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }
}
