package cn.uc.paysdk.framework.common.page;

/**
 * 定义页面的标题
 */
public interface PageTitle {
}
