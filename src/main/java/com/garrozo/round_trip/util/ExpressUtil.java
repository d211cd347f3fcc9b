package com.garrozo.round_trip.util;

import com.garrozo.round_trip.R;

/** * 个人界面显示内容实体 */
public class ExpressUtil {
	
	
	public static int[] imgDrawableId() {
		int [] one={R.drawable.icon_mine_4,R.drawable.icon_mine_5,R.drawable.icon_mine_6,R.drawable.icon_mine_7,R.drawable.icon_mine_8};		 
		return one;
	}
	
	public static String[] imgName()    {
		String []  dd= {"我的订单","购买VIP","会员卡","我的分享","我的轱币"};		 
		return dd;
	}
	
	public static int[] imgGridDrawableId() {
		int [] one={R.drawable.icon_grid_1,R.drawable.icon_grid_2,R.drawable.icon_grid_3,R.drawable.icon_grid_5,R.drawable.icon_grid_6};		 
		return one;
	}
	
	public static String[] imgGridName()    {
		String []  dd= {"账号安全","我的消息","我的爱车","修改密码","退出登录"};		 
		return dd;
	}
	
	
	public static int[] imgHomeDrawableId() {
		int [] one={R.drawable.icon_home_1,R.drawable.icon_home_2,R.drawable.icon_home_3,R.drawable.icon_home_4,R.drawable.icon_home_5,R.drawable.icon_home_6,R.drawable.icon_home_7,R.drawable.icon_home_8};		 
		return one;
	}
	
	public static String[] imgHomeName()    {
		String []  dd= {"救急","四轮定位","换轮胎","动平衡","四轮换位","充装氮气","补胎","防爆胎"};		 
		return dd;
	}
}
