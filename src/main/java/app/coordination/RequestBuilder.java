/*
 * Extends the options builder with a static factory that creates a builder and passes the model to
 * load.
 */
package app.coordination;

import com.bumptech.glide.request.BaseRequestOptions;

import app.imagecache.engine.Model;

public class RequestBuilder extends BaseRequestOptions<RequestBuilder> {

    public static RequestBuilder of(Model model) {
        return new RequestBuilder().load(model);
    }

}
