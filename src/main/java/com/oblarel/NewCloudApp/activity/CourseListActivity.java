/*
 * Lists the courses of one display category from the local SQLite table lemon_product. The
 * intent's "disporder" selects rows whose dispType matches, skipping rows whose prodId is -1, and
 * "coursetitle" sets the header. Each row becomes a Product with its price formatted for display
 * and is shown through ProdLvAdapter. Tapping a row opens DetailActivity with that product's id
 * and its course detail URL.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.ProdLvAdapter;
import com.oblarel.NewCloudApp.beans.Product;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.DBHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CourseListActivity extends BaseActivity {

    private ListView lv;
    private ImageButton ibtn_back;
    private TextView tv_title;
    private ProdLvAdapter adapter;
    private List<Product> prods;
    private DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);

        tv_title= (TextView) findViewById(R.id.tv_course_title);
        lv= (ListView) findViewById(R.id.lv_course);
        ibtn_back= (ImageButton) findViewById(R.id.ibtn_back);
        // A missing "disporder" extra defaults to 0, which selects rows with dispType 0.
        Intent intent = getIntent();
        //获取点击的课程列表的分类编码
        int order=intent.getIntExtra("disporder",0);
        String title=intent.getStringExtra("coursetitle");
        tv_title.setText(title);
        prods=new ArrayList<>();
        // Groups thousands and always keeps two decimals: 1234.5 becomes "1,234.50" and 0 becomes
        // "0.00".
        DecimalFormat df = new DecimalFormat("###,###,###,###,##0.00");
        //查询本地SQLite的课程数据
        dbHelper=new DBHelper(this);
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        // With order 3 the filter reads dispType=3 and prodId!=-1.
        String where="dispType="+order+" and prodId!=-1";
        Cursor c=db.query("lemon_product",null,where,null,null,null,null);
        // Columns are looked up by name per row; getColumnIndex returns -1 for a column the table
        // lacks.
        while (c.moveToNext()) {
            Product p = new Product();
            p.setProdId(c.getInt(c.getColumnIndex("prodId")));
            p.setProdName(c.getString(c.getColumnIndex("prodName")));
            p.setPrice(df.format(c.getDouble(c.getColumnIndex("price"))));
            p.setSmallPic(c.getString(c.getColumnIndex("smallPic")));
            prods.add(p);
        }
        adapter=new ProdLvAdapter(this,prods);
        lv.setAdapter(adapter);
        //课程列表点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes prods directly, which matches the list rows because the adapter
                // was built over this same list.
                int prodid=prods.get(position).getProdId();
                Intent intent=new Intent(CourseListActivity.this,DetailActivity.class);
                intent.putExtra("type",2);
                intent.putExtra("prodId",prodid);
                // The detail URL is Config.CourseDetailUrl with the id appended, so id 42 gives
                // that prefix followed by 42.
                intent.putExtra("url", Config.CourseDetailUrl+prodid);
                intent.putExtra("titlestyle",2);
                intent.putExtra("title","课程详情");
                startActivity(intent);
            }
        });
        //顶部返回图标点击事件
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
