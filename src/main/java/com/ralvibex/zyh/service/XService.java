package com.ralvibex.zyh.service;

import cn.jpush.android.service.JCommonService;

//需要继承 JCommonService
public class XService extends JCommonService

{

}
