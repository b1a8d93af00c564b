/*
 * Binds three parallel lists (question texts as HTML, image flags and image URLs) to list rows
 * numbered Q1, Q2 and so on. The row count comes from the title list alone, so the other two lists
 * must be at least as long. Each row's text size follows viewpaper1.selectedopt, and its image is
 * loaded through ImageLoader either from the row's URL or from a fixed placeholder address.
 */
package ba.CrackCat;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class LazyAdapter extends BaseAdapter {
    private Activity activity = null;
    List<String>titlevari = null;  
    List<String>imgflagi = null;  
    List<String>urlvari = null;  
    /**
     * Static, so each new adapter replaces the inflater shared by all instances.
     */
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader=null; 
    
    public LazyAdapter(Activity a, List<String>titlevar, List<String>imgflag, List<String>urlvar) {
        activity = a;
        urlvari = urlvar;
        titlevari = titlevar;
        imgflagi = imgflag;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return titlevari.size();
    }

    /**
     * Returns the position itself rather than any list data.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
   

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Inflates a row only when there is no recycled view to reuse.
        if(vi==null)
            vi = inflater.inflate(R.layout.single_question, null);

        TextView quesnum = (TextView)vi.findViewById(R.id.quesnum);
        TextView titled = (TextView)vi.findViewById(R.id.questext); 
        ImageView imaged=(ImageView)vi.findViewById(R.id.quesimage); 

        // Any option other than Medium, Small or Large leaves the text size the view already has.
        if(viewpaper1.selectedopt.equalsIgnoreCase("Medium"))
        {
        	quesnum.setTextSize(15);
        	titled.setTextSize(15);
        }
        else if(viewpaper1.selectedopt.equalsIgnoreCase("Small"))
        {
        	quesnum.setTextSize(10);
        	titled.setTextSize(10);
        }
        else if(viewpaper1.selectedopt.equalsIgnoreCase("Large"))
        {
        	quesnum.setTextSize(22);
        	titled.setTextSize(22);
        }


        titled.setText(Html.fromHtml(titlevari.get(position)));
        // The placeholder background is set first, so it shows while ImageLoader fetches the
        // image.
        imaged.setBackgroundResource(R.drawable.noimage);


        // Position 0 is labeled "Q1".
        quesnum.setText("Q"+(position+1));

         // Only a flag equal to "1", ignoring case, loads the row's own URL, and every other value
         // loads the placeholder image.
         if(imgflagi.get(position).equalsIgnoreCase("1"))
         { 
        	 imageLoader.DisplayImage(urlvari.get(position), imaged);
         }
         else
         {
        	 imageLoader.DisplayImage("http://www.chatserver.example/webservice/catpaper/images/noimage.png", imaged);
         }
       
            
     
        return vi;
    }

}
