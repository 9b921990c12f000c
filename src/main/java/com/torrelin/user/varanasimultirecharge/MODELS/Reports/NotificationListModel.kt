package com.torrelin.user.varanasimultirecharge.MODELS.Reports

/** One app notification row (DashboardFrag keeps an unused list of them). */
class NotificationListModel
