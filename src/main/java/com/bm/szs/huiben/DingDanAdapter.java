/*
 * Lists orders with one row per MyDingDan, filling in the order number, image, name, spec,
 * quantity, prices and shipping from that row's data. The row's buy stage picks the status text,
 * which buttons show and their labels. The same stage decides which MyOnClickListener callback a
 * tap fires, passing the row position. The host supplies the list through the constructor or
 * setDate, and the callbacks through setMyOnClickListener.
 */
package com.bm.szs.huiben;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bm.shizishu.R;
import com.bm.szs.huiben.result.MyDingDan;
import com.bm.szs.listenstory.CusView.RoundImageView3;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DingDanAdapter extends BaseAdapter {
    private List<MyDingDan> date;
    private LayoutInflater inflater;
    private Context context;
    private MyOnClickListener myOnClickListener;

    public DingDanAdapter(Context context, List<MyDingDan> date) {
        this.context = context;
        this.date = date;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return date.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are recycled: a view is inflated and its children cached in a ViewHolder only when
        // none is passed in.
        if (view == null) {
            view = inflater.inflate(R.layout.item_dingdan, null, false);
            holder = new ViewHolder();
            holder.bianhao = (TextView) view.findViewById(R.id.bianhao);
            holder.state = (TextView) view.findViewById(R.id.state);
            holder.picture = (RoundImageView3) view.findViewById(R.id.picture);
            holder.content = (TextView) view.findViewById(R.id.content);
            holder.guige = (TextView) view.findViewById(R.id.guige);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.number = (TextView) view.findViewById(R.id.number);
            holder.all_price = (TextView) view.findViewById(R.id.all_price);
            holder.yunfei = (TextView) view.findViewById(R.id.yunfei);
            holder.button1 = (Button) view.findViewById(R.id.button1);
            holder.button2 = (Button) view.findViewById(R.id.button2);
            holder.button3 = (Button) view.findViewById(R.id.button3);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.bianhao.setText("订单编号："+date.get(i).getOrderNo());
        Picasso.with(context).load(date.get(i).getImage()).into(holder.picture);
        holder.content.setText(date.get(i).getCommodityName());
        holder.guige.setText("规格分类："+date.get(i).getSpecificationName());
        holder.number.setText("x"+date.get(i).getNumber());
        holder.price.setText(date.get(i).getOriginalPrice());
        holder.all_price.setText(date.get(i).getPrice());
        holder.yunfei.setText(date.get(i).getExpressCost()+"）");
        // Stage strings: "0" is waiting for payment, "1" bought, "2" purchase failed; any other
        // value is shown as cancelled.
        final String state=date.get(i).getBuyStage();
        if (state.equals("0")){
            //待支付  取消订单/立即支付
            holder.state.setText("待支付");
            // button1 is hidden again in each branch except "1", because a recycled view may still
            // show it from an earlier row.
            holder.button1.setVisibility(View.GONE);
            holder.button2.setText("取消订单");
            holder.button3.setText("立即支付");
        }else if (state.equals("1")){
            //购买成功 删除订单/查看物流/再来一单
            holder.state.setText("购买成功");
            holder.button1.setVisibility(View.VISIBLE);
            holder.button1.setText("删除订单");
            holder.button2.setText("查看物流");
            holder.button3.setText("再来一单");
        }else if (state.equals("2")){
            //购买失败 查看物流/再来一单
            holder.state.setText("购买失败");
            holder.button1.setVisibility(View.GONE);
            holder.button2.setText("查看物流");
            holder.button3.setText("再来一单");
        }else {
            //已取消
            holder.state.setText("已取消");
            holder.button1.setVisibility(View.GONE);
            holder.button2.setText("删除订单");
            holder.button3.setText("重新下单");
        }
        // Listeners are set on every bind, so a recycled view fires for its current position and
        // stage, not the one it was built for.
        holder.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除订单
                if (myOnClickListener!=null){
                    // Only stage "1" deletes through button1; the null check lets taps pass
                    // quietly before a listener is set.
                    if (state.equals("1")){
                        myOnClickListener.delete(view,i);
                    }

                }
            }
        });
        holder.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // button2 and button3 call the listener without a null check, so it must be set
                // before rows are tapped. Example: stage "2" maps to chaKan and "3" to delete,
                // while a stage such as "4", shown as cancelled, does nothing here.
                if (state.equals("0")){
                    //取消订单
                    myOnClickListener.cancel(view,i);
                }else if (state.equals("2")||state.equals("1")){
                    myOnClickListener.chaKan(view,i);
                }else if (state.equals("3")){
                    myOnClickListener.delete(view,i);
                }

            }
        });
        holder.button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stage "0" pays and "3" reorders through reset. Every other stage, including "1",
                // "2" and unknown values, goes to again.
                if (state.equals("0")){
                    //去付钱
                    myOnClickListener.pay(view,i);
                }else if (state.equals("3")){
                    //重新下单
                    myOnClickListener.reset(view,i);

                }else {
                    //再来一单
                    myOnClickListener.again(view,i);
                }

            }
        });
        return view;
    }
    /**
     * Only swaps the list; the caller must call notifyDataSetChanged for the rows to update.
     */
    public void setDate(List<MyDingDan> date){
        this.date=date;
    }
    class ViewHolder {
        TextView bianhao;
        TextView state;
        RoundImageView3 picture;
        TextView content;
        TextView guige;
        TextView price;
        TextView number;
        TextView all_price;
        TextView yunfei;
        Button button1;
        Button button2;
        Button button3;
    }
    /**
     * Row actions; each receives the tapped button and the row position.
     */
    interface MyOnClickListener{
        void delete(View view, int i);//删除订单
        void cancel(View view, int i);//取消订单
        void chaKan(View view, int i);//查看物流
        void pay(View view, int i);//订单支付
        void again(View view, int i);//再来一单
        void reset(View view, int i);//重新下单
    }
    public void setMyOnClickListener(MyOnClickListener myOnClickListener){
        this.myOnClickListener=myOnClickListener;
    }
}
