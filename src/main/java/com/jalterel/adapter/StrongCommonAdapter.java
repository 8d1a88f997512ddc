/*
 * Renders a mixed list in which each entry's type decides both the row layout and which fields get
 * filled. The type's enum ordinal doubles as the list's view type, so the list recycles a row only
 * into another entry of the same type. That lets getView inflate once per new row and afterwards
 * only rebind text and images. Pictures show a placeholder drawable first and are then loaded by
 * URL through Universal Image Loader. The public strongList is read on every call, so the count
 * and rows follow whatever it holds when the list next redraws.
 */
package com.jalterel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterel.domain.AnyCellEntity;
import com.jalterel.xpb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StrongCommonAdapter extends BaseAdapter {
    private Context mContext;
    private ListView listView;
    /**
     * Public, and read live by getCount, getItemViewType and getView. Each entry must carry a
     * non-null type, because both the ordinal call and the switches dereference it.
     */
    public List<AnyCellEntity> strongList;
    public StrongCommonAdapter(Context context, List<AnyCellEntity> list, ListView listview) {
        mContext = context;
        strongList=list;
        listView=listview;
    }

    @Override
    public int getCount() {
        // Each entry is one row; an empty list gives no rows.
        return strongList.size();
    }

    @Override
    public AnyCellEntity getItem(int position) {
        // Same positions as getCount and getView; the list's header is not counted here.
        return strongList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per enum constant, so each ordinal returned below falls within 0 to count
        // minus one, as the list requires.
        return AnyCellEntity.AnyType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an entry whose type is the third constant reports view type 2; two entries
        // share recycled rows only when their types are equal.
        return strongList.get(position).type.ordinal();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is chosen from the type only when inflating. A recycled view keeps the layout
        // and holder it was first built with, and the list recycles it only for a row of the same
        // type (getItemViewType).
        if (convertView == null) {

            switch (strongList.get(position).type){
                case Word:{
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.common_word_activity,null);
                    holder.content=(TextView) convertView.findViewById(R.id.content);
                    convertView.setTag(holder);
                    break;
                }
                // Video entries use the same picture-and-text layout, and later the same binding,
                // as PicWord_H.
                case PicWord_H: case Video:{
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.common_pic_word_activity,null);
                    holder.content=(TextView) convertView.findViewById(R.id.content);
                    holder.image=(ImageView) convertView.findViewById(R.id.image);
                    convertView.setTag(holder);
                    break;
                }
                case WordPic_H:{
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.common_word_pic_activity,null);
                    holder.content=(TextView) convertView.findViewById(R.id.content);
                    holder.image=(ImageView) convertView.findViewById(R.id.image);
                    convertView.setTag(holder);
                    break;
                }
                case PicWord_V:{
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.common_picword_v_activity,null);
                    holder.content=(TextView) convertView.findViewById(R.id.content);
                    holder.image=(ImageView) convertView.findViewById(R.id.image);
                    convertView.setTag(holder);
                    break;
                }
                case Pic2Word:{
                    holder = new ViewHolder();
                    // Pic2Word's layout pairs two titles and an image with a time view and has no
                    // plain content view.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.common_cardview,null);
                    holder.title1=(TextView) convertView.findViewById(R.id.content1);
                    holder.title2=(TextView) convertView.findViewById(R.id.content2);
                    holder.image=(ImageView) convertView.findViewById(R.id.image);
                    holder.time = (TextView) convertView.findViewById(R.id.time);
                    convertView.setTag(holder);
                    break;
                }
                case Pic3Word:{
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.common_pic_hv_word_activity,null);
                    holder.title1=(TextView) convertView.findViewById(R.id.hcontent1);
                    holder.title2=(TextView) convertView.findViewById(R.id.hcontent2);
                    holder.content=(TextView) convertView.findViewById(R.id.vcontent);
                    holder.image=(ImageView) convertView.findViewById(R.id.image);
                    convertView.setTag(holder);
                    break;
                }
                case Pic3Word_ext:{
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.common_pic_hvword_ext_activity,null);
                    holder.title1=(TextView) convertView.findViewById(R.id.hcontent1);
                    holder.title2=(TextView) convertView.findViewById(R.id.hcontent2);
                    holder.content=(TextView) convertView.findViewById(R.id.vcontent);
                    holder.image=(ImageView) convertView.findViewById(R.id.image);
                    holder.time = (TextView) convertView.findViewById(R.id.time);
                    convertView.setTag(holder);
                    break;
                }
                // Both of these types inflate the title-and-content layout and bind the same two
                // fields.
                case WordPic_T: case WordPic_V:{
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.common_title_word_activity,null);
                    holder.title=(TextView) convertView.findViewById(R.id.title);
                    holder.content=(TextView) convertView.findViewById(R.id.content);
                    convertView.setTag(holder);
                    break;
                }
                // Types not named above get the plain word layout but match no case in the binding
                // switch below. Their text is therefore left as inflated, or as a recycled row of
                // that type last showed it.
                default:{
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.common_word_activity,null);
                    holder.content=(TextView) convertView.findViewById(R.id.content);
                    convertView.setTag(holder);
                    break;
                }
            }
        } else {
            // The tag holds the holder built for this row's type, since recycled rows come only
            // from the same view type.
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs on every call, for new and recycled rows alike. Each case touches only the
        // holder fields that its inflate case filled, so the two switches must stay in step when a
        // type's layout changes.
        switch (strongList.get(position).type){
            case Word:{
                holder.content.setText(strongList.get(position).content);
                break;
            }
            case WordPic_T: case WordPic_V:{
                holder.title.setText(strongList.get(position).title);
                holder.content.setText(strongList.get(position).content);
                break;
            }
            case PicWord_H: case Video:{
                holder.content.setText(strongList.get(position).content);
                // Resetting to the placeholder first keeps a recycled row from showing the
                // previous entry's picture while the new one loads, or when this entry has none.
                holder.image.setImageResource(R.drawable.default_image);
                // A load starts only when the URL is neither empty nor the literal text "null";
                // otherwise the placeholder stays. The image field itself must be non-null,
                // because equals is called on it.
                if(!strongList.get(position).image.equals("")&&!strongList.get(position).image.equals(null)&&!strongList.get(position).image.equals("null")){
                    holder.image.setTag(position);
                    // The loader is handed the view itself and fills it asynchronously with the
                    // picture at that URL.
                    ImageLoader.getInstance().displayImage(strongList.get(position).image, holder.image);
                }
                break;
            }
            case WordPic_H:{
                holder.content.setText(strongList.get(position).content);
                holder.image.setImageResource(R.drawable.default_image);
                if(!strongList.get(position).image.equals("")&&!strongList.get(position).image.equals(null)&&!strongList.get(position).image.equals("null")){
                    holder.image.setTag(position);
                    ImageLoader.getInstance().displayImage(strongList.get(position).image, holder.image);
                }
                break;
            }
            case PicWord_V:{
                holder.content.setText(strongList.get(position).content);
                // PicWord_V differs from PicWord_H only in the layout it was inflated with; the
                // binding is identical.
                holder.image.setImageResource(R.drawable.default_image);
                if(!strongList.get(position).image.equals("")&&!strongList.get(position).image.equals(null)&&!strongList.get(position).image.equals("null")){
                    holder.image.setTag(position);
                    ImageLoader.getInstance().displayImage(strongList.get(position).image, holder.image);
                }
                break;
            }
            case Pic2Word:{
                holder.title1.setText(strongList.get(position).title1);
                // Only this second title is parsed as HTML, so markup in it renders as styled
                // text; every other field is set as plain text.
                holder.title2.setText(Html.fromHtml(strongList.get(position).title2));
                holder.time.setText(strongList.get(position).time);
                holder.image.setImageResource(R.drawable.default_image);
                if(!strongList.get(position).image.equals("")&&!strongList.get(position).image.equals(null)&&!strongList.get(position).image.equals("null")){
                    holder.image.setTag(position);
                    ImageLoader.getInstance().displayImage(strongList.get(position).image, holder.image);
                }
                break;
            }
            case Pic3Word:{
                holder.title1.setText(strongList.get(position).title1);
                holder.title2.setText(strongList.get(position).title2);
                holder.content.setText(strongList.get(position).content);
                holder.image.setImageResource(R.drawable.default_image);
                if(!strongList.get(position).image.equals("")&&!strongList.get(position).image.equals(null)&&!strongList.get(position).image.equals("null")){
                    holder.image.setTag(position);
                    ImageLoader.getInstance().displayImage(strongList.get(position).image, holder.image);
                }
                break;
            }
            case Pic3Word_ext:{
                holder.title1.setText(strongList.get(position).title1);
                holder.title2.setText(strongList.get(position).title2);
                holder.content.setText(strongList.get(position).content);
                holder.image.setImageResource(R.drawable.default_image);
                if(!strongList.get(position).image.equals("")&&!strongList.get(position).image.equals(null)&&!strongList.get(position).image.equals("null")){
                    holder.image.setTag(position);
                    ImageLoader.getInstance().displayImage(strongList.get(position).image, holder.image);
                }
                // Pic3Word_ext binds the same fields as Pic3Word plus the time view its layout
                // adds.
                holder.time.setText(strongList.get(position).time);
                break;
            }
        }

        return convertView;
    }

    /**
     * Holds the views looked up at inflate time. Which fields are set depends on the layout the
     * row's type chose, and the rest stay null.
     */
    private static class ViewHolder {
        public TextView title;
        public TextView content;
        public ImageView image;
        public TextView title1;
        public TextView title2;
        public TextView time;
    }
}
