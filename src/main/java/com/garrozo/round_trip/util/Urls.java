/*
 * Holds the backend endpoint addresses as public static strings, each built once at class
 * initialization by appending a fixed relative path to a single base address. The base comes from
 * the "backend.url" system property when it is set, and a built-in default otherwise. Static
 * initializers run once, top to bottom, so every derived field captures the base as it was at that
 * moment, and assigning a new value to URL later leaves them unchanged. None of the fields is
 * final, so any caller can overwrite any entry at runtime.
 */
package com.garrozo.round_trip.util;

public class Urls {

	/**
	 * Read only when the class loads. The fields below concatenate it with their paths without
	 * adding a separator, so the base must end with a slash. Without one, loginURL would join the
	 * host straight onto "api/Customer/Login" and yield an address with no slash between them.
	 */
	public static String URL = System.getProperty("backend.url", "http://www.backend.example/");

	/**
	 * Relies on URL being declared above it: static initializers run in textual order, and reading
	 * URL by its simple name before its declaration is an illegal forward reference that does not
	 * compile.
	 */
	public static String loginURL = URL + "api/Customer/Login";

	public static String registerURL = URL + "api/Customer/RegisterNew";

	public static String getPersonalCenterURL = URL
			+ "api/Customer/GetPersonalCenter";

	public static String getBasicDataURL = URL + "api/Customer/GetBasicData";

	/**
	 * The two payment notification entries sit under Plugins/ rather than api/, so they resolve to
	 * a different part of the backend than the client calls around them.
	 */
	public static String paymentAliPayNotifyURL = URL
			+ "Plugins/PaymentAliPay/Notify";

	public static String wxPayNotifyURL = URL
			+ "Plugins/PaymentWxPay/ANotify";

	public static String selectPaymentMethodURL = URL
			+ "api/Order/SelectPaymentMethod";

	public static String findPasswordURL = URL
			+ "api/loginfo/PostFindPassword";

	public static String updatePasswordURL = URL
			+ "api/Customer/ChangePassword";

	public static String validCodeURL = URL + "api/loginfo/ValidCode";

	public static String bindPhoneOrEmailURL = URL
			+ "api/Loginfo/PostBindPhoneOrEmail";

	public static String getAreaURL = URL
			+ "api/Address/GetArea";

	public static String sendMessageURL = URL + "phoneAuthCode";

	public static String getShufflingFigureURL = URL
			+ "api/Common/GetShufflingFigure";

	/**
	 * Entries ending in .html name pages served from the same base rather than paths under api/.
	 */
	public static String registrationAgreementURL = URL
			+ "RegistrationAgreement.html";

	public static String aboutUsURL = URL + "AboutUsAndroid.html";

	/**
	 * Unlike every other field, this one is an absolute address that does not use URL, so setting
	 * backend.url has no effect on it.
	 */
	public static String freshURL = "http://m.huibo.com/zhaopin/qiye/example.html";

	public static String SharingActivitiesIntroduceURL = URL
			+ "SharingActivitiesIntroduce.html";

	public static String subscribeURL = URL
			+ "api/SubscribeRecord/Subscribe";

	public static String feedbackURL = URL
			+ "api/Common/Feedback";

	public static String getAllHelpsURL = URL
			+ "api/HelpInfo/GetAllHelps";

	public static String updateNameOrSexURL = URL
			+ "api/Loginfo/PostUpdateNameOrSex";

	public static String setBasicDataURL = URL
			+ "api/Customer/SetBasicData";

	public static String imgUploadURL = URL
			+ "api/Loginfo/ImgUpload";

	public static String getCustomerVipCardURL = URL
			+ "api/cardinfo/GetCustomerVipCard";

	public static String postAddCardURL = URL
			+ "api/cardinfo/PostAddCard";

	public static String getPingpURL = URL
			+ "api/CarInfo/GetPingp";

	public static String getCarsURL = URL + "api/CarInfo/GetCars";

	public static String getDisplacementURL = URL
			+ "api/CarInfo/GetDisplacement";

	public static String getCarInfoByWhereURL = URL
			+ "api/CarInfo/GetCarInfoByWhere";

	public static String addCustomerCarURL = URL
			+ "api/CarInfo/AddCar";

	public static String getCustomerMessageURL = URL
			+ "api/Customer/GetCustomerMessage";

	public static String customerMessageDetailsURL = URL
			+ "api/Customer/CustomerMessageDetails";

	public static String postActivationURL = URL
			+ "api/CardInfo/PostActivation";

	public static String getCustomerCarURL = URL
			+ "api/Customer/GetCustomerCar";

	public static String changeDefualtCarURL = URL
			+ "api/CarInfo/ChangeDefualtCar";

	public static String deleteCustomerCarURL = URL
			+ "api/CarInfo/DeleteCustomerCar";

	public static String getFoundTypeURL = URL
			+ "api/FoundType/GetFoundTypeAll";

	public static String getGrabPraiseActivityByIdURL = URL
			+ "api/GrabPraiseActivity/GetGrabPraiseActivityById";

	public static String getGrabPraiseActivityDetailsURL = URL
			+ "api/GrabPraiseActivityDetail/GetGrabPraiseActivityDetailsByGrabPraiseActivityId";

	public static String getFoundInfoByTypeIdURL = URL
			+ "api/Found/GetFoundInfoByTypeId";

	public static String insertCustomerOfFoundURL = URL
			+ "api/CustomerOfFound/InsertCustomerOfFound";

	public static String insertGrabPraiseActivityDetailURL = URL
			+ "api/GrabPraiseActivityDetail/InsertGrabPraiseActivityDetail";

	public static String getRecentGrabPraiseActivityURL = URL
			+ "api/GrabPraiseActivity/GetRecentGrabPraiseActivity";

	public static String getGrabPraiseActivityURL = URL
			+ "api/GrabPraiseActivity/GetGrabPraiseActivity";

	public static String getCusRecordByCustomerIdURL = URL
			+ "api/SubscribeRecord/GetCusRecordByCustomerId";

	public static String cancleURL = URL
			+ "api/SubscribeRecord/Cancle";

	public static String getCustomerFansURL = URL
			+ "api/Customer/GetCustomerFans";

	public static String getFansDetialsURL = URL
			+ "api/Customer/GetFansDetials";

	public static String getMyPurseEachDetailsDataURL = URL
			+ "api/Customer/GetMyPurseEachDetailsData";

	public static String getMoneyURL = URL + "api/Customer/GetMoney";

	public static String getMyCoinURL = URL + "api/Customer/GetMyCoin";

	public static String getApplyCashWithdrawalsURL = URL
			+ "api/Customer/GetApplyCashWithdrawals";

	public static String getCumulativeGainURL = URL
			+ "api/Customer/GetCumulativeGain";

	public static String getWithdrawalRecordByMonthURL = URL
			+ "api/Customer/GetWithdrawalRecordByMonth";

	public static String getCustomerServersURL = URL
			+ "api/Customer/GetCustomerServers";

	public static String getStoresURL = URL + "api/DoorInfo/GetStores";

	public static String getAreaAndStoreTotalURL = URL
			+ "api/Address/GetAreaAndStoreTotal";

	public static String getStoreDetailsByIdURL = URL
			+ "api/DoorInfo/GetStoreDetailsById";

	public static String getDoorCampaignByIdURL = URL
			+ "api/DoorInfo/GetDoorCampaignById";

	public static String customerOrdersURL = URL
			+ "api/Order/GetCustomerOrders";

	public static String cancelOrderURL = URL
			+ "api/Order/CancelOrder";

	public static String deleteOrderURL = URL
			+ "api/Order/DeleteOrder";

	public static String deliverURL = URL + "api/Order/Deliver";

	public static String getImagesURL = URL
			+ "api/HelpInfo/GetImages";

	public static String placeOrderURL = URL
			+ "api/Order/PlaceOrder";

	/**
	 * Ends with an open query parameter and a trailing "=", so callers must append the
	 * refereePhone value themselves before using it.
	 */
	public static String faceToRecommendationURL = URL
			+ "WeChat/Customer/Register?type=0&refereePhone=";

	public static String getHubCurrencyDetailsURL = URL
			+ "api/Customer/GetHubCurrencyDetails";

	public static String getCustomerBrankCardURL = URL
			+ "api/Customer/GetCustomerBrankCard";

	public static String addCustomerBankCardURL = URL
			+ "api/Customer/AddCustomerBankCard";

	public static String deleteCustomerBankCardURL = URL
			+ "api/Customer/DeleteCustomerBankCard";

	public static String applyCashWithdrawalsURL = URL
			+ "api/Customer/ApplyCashWithdrawals";
	
	/**
	 * Fields only need to be declared after URL; their relative order has no effect because none
	 * reads another derived field.
	 */
	public static String getAndroidLatestVersionURL = URL
			+ "api/HelpInfo/GetAndroidLatestVersion";

}
