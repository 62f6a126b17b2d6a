package com.wellebex.lib.activity;

/**
 * 专家咨询: the consultations with the doctor it is handed (doctor_id, doctor_name, doctor_avatar_url).
 */
public class ConsultationListActivity extends BaseActivity2 {
}
