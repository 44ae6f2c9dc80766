/*
 * Serializable folder record that holds a name, a path and its media items; the three-argument
 * constructor starts the list with one item.
 */
package app.pickphoto.support;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageFolder implements Serializable 
{
    public ArrayList<MediaItem> images;
    public String name;
    public String path;

    public ImageFolder()
    {
    }

    public ImageFolder(String name, String path, MediaItem image)
    {
        this.name = name;
        this.path = path;
        (images = new ArrayList<>(16)).add(image);
    }

    @Override
    public boolean equals(Object other)
    {
        try
        {
            ImageFolder folder = (ImageFolder)other;
            // Folders are equal when name and path match ignoring case; the image lists are not
            // compared.
            return name.equalsIgnoreCase(folder.name) && path.equalsIgnoreCase(folder.path);
        }
        catch (ClassCastException classcastexception)
        {
            classcastexception.printStackTrace();
        }

        // Reached only after a failed cast, and then it falls back to identity comparison.
        return super.equals(other);
    }
}
