/*
 * Reuses the repair form with the to_proposal layout, submitting ticket type "2" with a
 * proposal-specific empty message.
 */
package com.myapp.hclife.activity.community;

import com.android.pc.ioc.inject.InjectLayer;
import com.myapp.lanfu.R;

/**
 * 我要提议：与在线报修同一表单，类型为 2
 */
@InjectLayer(parent = R.id.common, value = R.layout.to_proposal)
public class ToProposalAc extends RepairComplaint_Ac {
	{
		type = "2";
		empty_msg = "请填写提议内容";
	}
}
